/*
 * Callback that maps one string argument to a device information string.
 */
package report;

public interface DeviceInfoProvider {

    String getDeviceInfo(String str);
}
