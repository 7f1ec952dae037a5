package app.camera

abstract class CameraRequest

/** Asks the device manager to close every camera; [done] completes once it has. */
class CloseAllRequest : CameraRequest() {
    val done = o8.o_2()
}
