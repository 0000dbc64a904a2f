/*
 * Defines how a component is handed an Activity after it has been constructed.
 */
package seldavio.lovecounter.love_set;

import android.app.Activity;

interface ActivityAware {
    void attachActivity(Activity activity);
}
