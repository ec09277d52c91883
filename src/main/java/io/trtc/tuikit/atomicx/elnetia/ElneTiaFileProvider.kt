package io.trtc.tuikit.atomicx.elnetia

import androidx.core.content.FileProvider

/**
 * Shares the picker's camera captures with the camera app; its paths are xml/elnetia_file_paths.
 * An app declares FileProvider itself only once (the clipboard's), so this one is a subclass.
 */
class ElneTiaFileProvider : FileProvider(R.xml.elnetia_file_paths)
