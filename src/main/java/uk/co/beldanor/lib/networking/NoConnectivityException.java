package uk.co.beldanor.lib.networking;

import java.io.IOException;

/**
 * IOException reporting that there is no network connectivity.
 */
public class NoConnectivityException extends IOException {

    /**
     * The message is fixed and does not depend on any constructor argument.
     */
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
