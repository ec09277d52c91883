/*
 * Parsed by name from Dart's mediaFilter; ALL means images and videos.
 */
package io.trtc.tuikit.atomicx.elnetia

/**
 * Which media the picker lists and the camera cell takes.
 */
enum class ElneTiaMediaFilter {
    ALL,
    IMAGE,
    VIDEO
}
