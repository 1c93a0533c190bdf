/*
 * Keeps one current origin label in a SharedPreferences file named origin, under the key origin,
 * so it can be read back later, possibly from another process. The constants are label values for
 * callers to store; getOrigin returns OTHER when nothing is stored, including after clearOrigin
 * empties the file.
 */
package report;

import android.content.Context;
import android.content.SharedPreferences;

public class OriginStore {

    public static final String NEW_GAME = "new_game";
    public static final String RANK = "rank";
    public static final String CATEGORY = "category";
    public static final String NEWS = "news";
    public static final String DISCOVERY = "discovery";
    public static final String NEW_HOME_RECOMMEND = "new_home_recommend";
    public static final String PERSONAL = "personal";
    public static final String SEARCH = "search";
    public static final String OTHER = "other";

    public static void setOrigin(Context context, String origin) {
        // MODE_MULTI_PROCESS, so other processes re-read the file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("origin", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("origin", origin);
        // commit writes synchronously, so the value is on disk before setOrigin returns and
        // another process can read it.
        editor.commit();
    }

    public static String getOrigin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("origin", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString("origin", OTHER);
    }

    public static void clearOrigin(Context context) {
        context.getSharedPreferences("origin", Context.MODE_MULTI_PROCESS).edit().clear().commit();
    }
}
