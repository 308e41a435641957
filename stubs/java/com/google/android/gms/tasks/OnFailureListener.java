// Stand-in for Google Play services' OnFailureListener: called with a task's failure.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
