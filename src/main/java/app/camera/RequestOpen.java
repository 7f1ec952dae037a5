/*
 * Holds an immutable request to open a virtual camera with a list of shared camera ids, a graph
 * listener and a foreground observer. equals, hashCode and toString are all built from those four
 * fields, plus a fixed prewarm flag.
 */
package app.camera;

import java.util.List;

public final class RequestOpen extends CameraRequest {
    public final VirtualCamera virtualCamera;
    public final List sharedCameraIds;
    public final graph.GraphListener graphListener;
    public final ForegroundObserver isForegroundObserver;

    public RequestOpen(VirtualCamera virtualCamera, List sharedCameraIds, graph.GraphListener graphListener, ForegroundObserver isForegroundObserver) {
        this.virtualCamera = virtualCamera;
        this.sharedCameraIds = sharedCameraIds;
        this.graphListener = graphListener;
        this.isForegroundObserver = isForegroundObserver;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RequestOpen) {
            RequestOpen requestOpen = (RequestOpen) obj;
            // All four fields are compared with equals() and none is null-checked, so a request
            // holding a null field throws NullPointerException here.
            return this.virtualCamera.equals(requestOpen.virtualCamera) && this.sharedCameraIds.equals(requestOpen.sharedCameraIds) && this.graphListener.equals(requestOpen.graphListener) && this.isForegroundObserver.equals(requestOpen.isForegroundObserver);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.virtualCamera.hashCode() * 31;
        result = (this.sharedCameraIds.hashCode() + result) * 31;
        result = (this.graphListener.hashCode() + result) * 31;
        // isPrewarm is always false
        result = (Boolean.hashCode(false) + result) * 31;
        return this.isForegroundObserver.hashCode() + result;
    }

    @Override
    public final String toString() {
        // isPrewarm is printed as fixed text because the class has no such field.
        return "RequestOpen(virtualCamera=" + this.virtualCamera + ", sharedCameraIds=" + this.sharedCameraIds + ", graphListener=" + this.graphListener
                + ", isPrewarm=false, isForegroundObserver=" + this.isForegroundObserver + ")";
    }
}
