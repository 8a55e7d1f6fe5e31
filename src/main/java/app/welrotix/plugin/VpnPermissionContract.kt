/*
 * Activity-result contract for VPN consent. The prepared intent is launched unchanged and only
 * RESULT_OK counts as granted, so cancelling or backing out gives false.
 */
package app.welrotix.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Launches the intent VpnService.prepare gave and answers whether the user granted VPN consent.
 */
class VpnPermissionContract : ActivityResultContract<Intent, Boolean>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
