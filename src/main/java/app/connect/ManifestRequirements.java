/*
 * Holds, as string arrays, the activity class names and the permission names for network and Wi-Fi
 * access that the manifest is expected to declare.
 */
package app.connect;

/*
 * Constants
 */
public class ManifestRequirements
{
	/*
	 * Required Activity classes
	 */
	public static final String[] activityNames = 
	{
		"com.tapjoy.TJAdUnitActivity",
		"com.tapjoy.TJContentActivity"
	};
	
	/*
	 * Required permissions
	 */
	public static final String[] networkPermissions =
	{
		"android.permission.INTERNET",
		"android.permission.ACCESS_NETWORK_STATE"
	};
	public static final String[] wifiPermissions =
	{
		"android.permission.ACCESS_WIFI_STATE"
	};
}
