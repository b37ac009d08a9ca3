/* Stand-in for the Espressif BluFi library (lib-blufi-android 2.3.x API): a device version reply; no caller reads it and BlufiClient never produces one. */
package blufi.espressif.response;

public class BlufiVersionResponse {
}
