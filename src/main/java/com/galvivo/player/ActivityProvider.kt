/*
 * Returns the top Activity by handing straight through to AppContext.getTopActivity.
 */
package com.galvivo.player

import android.app.Activity
import com.galvivo.utils.AppContext

object ActivityProvider {
    fun getTopActivity(): Activity {
        return AppContext.getTopActivity()
    }
}
