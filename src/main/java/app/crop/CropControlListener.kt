package app.crop

interface CropControlListener {
    /**
     * The crop session ended. change is null when nothing was changed or the session was
     * cancelled.
     */
    fun onCropSessionFinished(change: CropChange?)
}
