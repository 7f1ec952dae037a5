// Stand-in for the Flutter engine part that DispatchRunnable switches off: keeps the flag it was given.
package io.flutter.plugin.platform;

public class i_2 {
    public boolean flag = true;

    public void e(boolean flag) {
        this.flag = flag;
    }
}
