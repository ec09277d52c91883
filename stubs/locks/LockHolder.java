// Stand-in for media3's internal WakeLockManager/WifiLockManager owner: keeps the manager.
package locks;

public class LockHolder {
    public Object manager;
}
