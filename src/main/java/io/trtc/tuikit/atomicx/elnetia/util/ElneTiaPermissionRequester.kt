/*
 * Works out which read permissions to ask for from the API level and the media filter, and
 * launches the request through an activity-result launcher. The permission map that comes back is
 * reduced to one granted flag by onPermissionsResult and passed to onResult. The picker screen
 * uses isGranted to skip the request when access already exists, and overlayType to choose the
 * explanatory overlay's wording.
 */
package io.trtc.tuikit.atomicx.elnetia.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.trtc.tuikit.atomicx.elnetia.ElneTiaMediaFilter
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaResultListener
import io.trtc.tuikit.atomicx.elnetia.view.common.PermissionOverlayType

/**
 * Asks for read access to the media the filter lists. Must be made before the activity is started
 * (it registers for an activity result).
 */
class ElneTiaPermissionRequester(
    activity: ComponentActivity,
    private val mediaFilter: ElneTiaMediaFilter,
    private val onResult: (granted: Boolean) -> Unit,
) {
    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), ElneTiaResultListener(3, this)
    )

    fun request() {
        // Each call opens the system dialog again for the filter's whole permission set.
        launcher.launch(permissions(mediaFilter))
    }

    companion object {
        /**
         * Any grant counts, so Android 14's access to selected photos only lets the picker list
         * those.
         */
        @JvmStatic
        fun onPermissionsResult(requester: ElneTiaPermissionRequester, result: Map<String, Boolean>) {
            // An empty result map, such as from a dismissed request, counts as not granted.
            requester.onResult(result.values.any { it })
        }

        fun permissions(mediaFilter: ElneTiaMediaFilter): Array<String> {
            // Below Android 13 a single storage permission covers both images and videos, whatever
            // the filter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            val permissions = ArrayList<String>()
            // IMAGE asks only for images, VIDEO only for videos, and ALL for both. For example,
            // VIDEO on Android 14 yields READ_MEDIA_VIDEO plus READ_MEDIA_VISUAL_USER_SELECTED.
            if (mediaFilter != ElneTiaMediaFilter.VIDEO) permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            if (mediaFilter != ElneTiaMediaFilter.IMAGE) permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            }
            return permissions.toTypedArray()
        }

        fun isGranted(context: Context, mediaFilter: ElneTiaMediaFilter): Boolean =
            permissions(mediaFilter).any {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }

        /**
         * Android 13 asks for photos and videos, older versions for storage.
         */
        fun overlayType(): PermissionOverlayType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PermissionOverlayType.MEDIA
            else PermissionOverlayType.STORAGE
    }
}
