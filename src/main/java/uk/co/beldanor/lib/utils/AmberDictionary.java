/*
 * Converts address text between full street-type words and their short forms, and expands the
 * single compass letters N, S, E and W into direction words. replaceString shortens every known
 * word and then expands compass letters. replaceStringReverse expands only the last word when it
 * is a known short form, and otherwise only expands compass letters. The three public maps are
 * filled once in the constructor, and every lookup is an exact, case-sensitive match on a whole
 * space-separated token.
 */
package uk.co.beldanor.lib.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AmberDictionary {
    /**
     * Full word to short form, used by replaceString; "road" in lower case is not found and stays
     * unchanged.
     */
    public Map<String, String> dictionary = new HashMap<String, String>();
    /**
     * Short form to full word, the mirror of dictionary; a pair added to one map without the other
     * shortens or expands in one direction only.
     */
    public Map<String, String> reverse = new HashMap<String, String>();
    /**
     * One-way letter to word map, applied only by replaceSpecial and never reversed.
     */
    public Map<String, String> special = new HashMap<String, String>();

    public AmberDictionary () {
        dictionary.put("Approach", "Ap");
        dictionary.put("Avenue", "Ave");
        dictionary.put("Croft", "Cft");
        dictionary.put("Circle", "Cir");
        dictionary.put("Circus", "Circ");
        dictionary.put("Crescent", "Cr");
        dictionary.put("Cross", "Cs");
        dictionary.put("Crest", "Cst");
        dictionary.put("Court", "Ct");
        dictionary.put("Drive", "Dr");
        dictionary.put("Edge", "Ed");
        dictionary.put("East", "Est");
        dictionary.put("Fold", "Fld");
        dictionary.put("Gardens", "Gdns");
        dictionary.put("Green", "Gn");
        dictionary.put("Grove", "Gr");
        dictionary.put("Garth", "Gth");
        dictionary.put("Heights", "Hts");
        dictionary.put("Highway", "Hwy");
        dictionary.put("Lane", "Ln");
        dictionary.put("Manor", "Mnr");
        dictionary.put("Moor", "Mr");
        dictionary.put("Mount", "Mt");
        dictionary.put("Mews", "Mws");
        dictionary.put("North", "Nth");
        dictionary.put("Park", "Pk");
        dictionary.put("Parkway", "Pkwy");
        dictionary.put("Place", "Pl");
        dictionary.put("Parade", "Prd");
        dictionary.put("Road", "Rd");
        dictionary.put("Ridge", "Rdg");
        dictionary.put("Rise", "Rs");
        dictionary.put("Side", "Sd");
        dictionary.put("Springs", "Spr");
        dictionary.put("Square", "Sq");
        dictionary.put("Street", "St");
        dictionary.put("South", "Sth");
        dictionary.put("Terrace", "Terr");
        dictionary.put("Top", "Top");
        dictionary.put("Towers", "Trs");
        dictionary.put("View", "Vw");
        dictionary.put("Way", "Way");
        dictionary.put("Wharfe", "Wf");
        dictionary.put("West", "Wst");

        reverse.put("Ap", "Approach");
        reverse.put("Ave", "Avenue");
        reverse.put("Cft", "Croft");
        reverse.put("Cir", "Circle");
        reverse.put("Circ", "Circus");
        reverse.put("Cr", "Crescent");
        reverse.put("Cs", "Cross");
        reverse.put("Cst", "Crest");
        reverse.put("Ct", "Court");
        reverse.put("Dr", "Drive");
        reverse.put("Ed", "Edge");
        reverse.put("Est", "East");
        reverse.put("Fld", "Fold");
        reverse.put("Gdns", "Gardens");
        reverse.put("Gn", "Green");
        reverse.put("Gr", "Grove");
        reverse.put("Gth", "Garth");
        reverse.put("Hts", "Heights");
        reverse.put("Hwy", "Highway");
        reverse.put("Ln", "Lane");
        reverse.put("Mnr", "Manor");
        reverse.put("Mr", "Moor");
        reverse.put("Mt", "Mount");
        reverse.put("Mws", "Mews");
        reverse.put("Nth", "North");
        reverse.put("Pk", "Park");
        reverse.put("Pkwy", "Parkway");
        reverse.put("Pl", "Place");
        reverse.put("Prd", "Parade");
        reverse.put("Rd", "Road");
        reverse.put("Rdg", "Ridge");
        reverse.put("Rs", "Rise");
        reverse.put("Sd", "Side");
        reverse.put("Spr", "Springs");
        reverse.put("Sq", "Square");
        reverse.put("St", "Street");
        reverse.put("Sth", "South");
        reverse.put("Terr", "Terrace");
        reverse.put("Top", "Top");
        reverse.put("Trs", "Towers");
        reverse.put("Vw", "View");
        reverse.put("Way", "Way");
        reverse.put("Wf", "Wharfe");
        reverse.put("Wst", "West");

        special.put("E", "East");
        special.put("S", "South");
        special.put("W", "West");
        special.put("N", "North");
    }

    public String getValueReverse(String key) {
        return reverse.get(key);
    }

    public String getValue(String key) {
        return dictionary.get(key);
    }

    public String getSpecial(String key) {
        return special.get(key);
    }

    public String replaceString(String src) {
        if (src == null)
            return "";

        // Splitting on a single space turns double spaces into empty tokens, which match nothing
        // and are rejoined unchanged; String.split drops trailing empty tokens, so trailing spaces
        // are lost.
        String[] tokens = src.split(" ");
        String trans;

        for(int i = 0; i < tokens.length; i++) {
            trans = getValue(tokens[i]);

            if (trans != null)
                tokens[i] = trans;
        }

        // Compass letters are expanded after shortening, so "10 N Road" becomes "10 N Rd" and then
        // "10 North Rd".
        return replaceSpecial(TextUtils.join(" ", tokens));
    }

    public String replaceStringReverse(String src) {
        if (src == null)
            return "";

        String lastWord;
        // lastIndexOf gives -1 when there is no space, so the +1 makes lastWord the whole string.
        lastWord = src.substring(src.lastIndexOf(" ")+1);

        if(lastWord != null && getValueReverse(lastWord) != null) {
            // The pattern replaces everything from the last space to the end, for example "High
            // Rd" becomes "High Road". A one-word input such as "Rd" has no space, so it passes
            // through unchanged. In this branch compass letters are not expanded, so "N High Rd"
            // becomes "N High Road".
            src = src.replaceAll(" \\S*$", " " + getValueReverse(lastWord));
        } else {
            src = replaceSpecial(src);
        }

        return src;
    }

    /**
     * Rebuilds the string token by token, putting a space before every token except the first, so
     * there is no leading space. An empty input splits to one empty token and returns "".
     */
    public String replaceSpecial(String src) {
        if (src == null)
            return "";

        String[] tokens = src.split(" ");
        String res = "";
        String trans;
        // Counts tokens so that only the first one is written without a separating space.
        int count = 1;

        for(String s : tokens) {
            trans = getSpecial(s);

            if (trans != null)
                s = trans;

            if (count == 1)
                res = s;
            else
                res = res + " " + s;

            count++;
        }

        return res;
    }
}
