package picker

/**
 * What an album list adapter belongs to: kind 4 is an album list overlay.
 */
class PickerHost(val kind: Int, val overlay: Any)
