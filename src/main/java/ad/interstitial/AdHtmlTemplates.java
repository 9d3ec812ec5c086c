package ad.interstitial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ad.common.AdPrefs;

/**
 * Generates the HTML documents loaded inside the ad WebViews.
 *
 *  - {@link #buildSspHtml} : SSP script bootstrap page.
 *  - {@link #buildBannerHtml} : banner ad iframe + cookie/jQuery helper glue.
 */
public class AdHtmlTemplates
{
	/**
	 * SSP banner/native script page.
	 *
	 * @param context   used for package version + adid lookup
	 * @param sspId     SSP id written into the script
	 * @param scriptInfo [sspNo, width, height]
	 */
	public static String buildSspHtml(Context context, String sspId, String[] scriptInfo)
	{
		// scriptInfo needs at least three entries; fewer throws ArrayIndexOutOfBoundsException.
		final String sspNo     = scriptInfo[0];
		final String sspWidth  = scriptInfo[1];
		final String sspHeight = scriptInfo[2];

		// If the lookup fails, versionName stays null and StringBuilder writes the text "null"
		// into sspVer.
		String versionName = null;
		try
		{
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored)
		{
			// fall through, leaving versionName null
		}

		// The external sspScript loads before the inline script runs, so sspScriptAppFn is defined
		// when called; the div is written first.
		StringBuilder html = new StringBuilder(
				"<!DOCTYPE html><head><meta charset=\"UTF-8\"><title>Direct SDK Script</title></head>"
					+ "<body style='margin:0px;padding:0px;'>"
						+ "<script src=\"https://mixer.mobon.net/js/sspScript.min.js\" type=\"text/javascript\"></script>\n");
		html.append("<script type=\"text/javascript\">\n")
			.append("    (function(){\n")
			.append("        document.write(\"<div id='sspScript_div'></div>\");\n")
			.append("        const sspId = \"").append(sspId).append("\";\n")
			.append("        const sspNo = \"").append(sspNo).append("\";\n")
			.append("        const sspWidth = \"").append(sspWidth).append("\";\n")
			.append("        const sspHeight = \"").append(sspHeight).append("\";\n")
			.append("        const sspHref = window.location.href;\n")
			.append("        const sspVer = \"").append(versionName).append("\";\n")
			.append("        const sspTelecom = \"").append("SKT").append("\";\n")
			.append("        const sspGaid = \"").append(AdPrefs.getString(context, "Key.ADID")).append("\";\n")
			.append("        sspScriptAppFn(sspNo,sspWidth,sspHeight,sspHref,sspVer,sspTelecom,sspGaid);\n")
			.append("    })();\n")
			.append("</script></body></html>");

		return html.toString();
	}


	/**
	 * Banner ad iframe page.
	 *
	 * @param context   used for adid + application info
	 * @param slotId    slot id passed as "&s="
	 * @param iwhSize   size string passed as "&iwh="
	 */
	public static String buildBannerHtml(Context context, String slotId, String iwhSize)
	{
		// Each fragment starts with "&" so they append in order straight onto the iframe query
		// string.
		final String adid = "&adid=" + AdPrefs.getString(context, "Key.ADID");
		final String osIndex  = "&osIndex=3";
		final String osVer = "&" + "osVer=" + Build.VERSION.RELEASE;
		final String appId    = "&appId=" + context.getPackageName();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int labelRes = applicationInfo.labelRes;
		// labelRes 0 means there is no label resource, so the plain label is used.
		final String appName  = "&appName=" + encodeQueryValue(labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString()
				: context.getString(labelRes));

		// jQuery must load before jQuery UI and before the inline script using $. The iframe
		// markup uses single-quoted attributes because document.write takes a double-quoted
		// literal; "from=\"+escape(document.referrer)+\"" closes that literal to splice in the
		// escaped referrer. Only the app name is URL-encoded. getCookie returns the named cookie's
		// value or null.
		StringBuilder html = new StringBuilder(
				"<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Direct SDK Script</title></head>"
				+ "<body style='margin:0px;padding:0px;'>"
				+ "<script src=\"https://code.jquery.com/jquery-1.11.1.js\"></script>"
				+ "<script src=\"https://code.jquery.com/ui/1.11.1/jquery-ui.js\"></script>"
				+ "<script>"
					+ "document.write(\""
						+ "<div id='mobonDivBanner_477519'>"
							+ "<iframe name='ifrad' id='mobonIframe_477519' "
							+ "src='https://www.mediacategory.com/servlet/adbnMobileBanner?"
								+ "from=\"+escape(document.referrer)+\""
								+ "&s=" + slotId
								+ "&iwh=" + iwhSize
								+ "&bntype=" + 37
								+ "&cntad=5&cntsr=5&console=Y"
								+ "&useAdapt=Y"
								+ "&passback=" + "mbadapterno"
								+ adid
								+ osIndex
								+ osVer
								+ appId
								+ appName
							+ "' frameborder='0' scrolling='no' style='height:100%; width:100%;'></iframe>"
						+ "</div>"
					+ "\");"
					+ "     $(document).ready(function(){"
						+ "   $('html, body').css({'overflow': 'hidden', 'height': '100%'});"
						+ "        function getCookie(name) {"
							+ "            var value = document.cookie.match('(^|;) ?' + name + '=([^;]*)(;|$)');"
							+ "            return value? value[2] : null;"
						+ "        }"
						+ "        var cookie = getCookie('au_id');"
						+ "        var newJ =$.parseJSON(wp_json);"
						+ "        $.each(newJ.client[0].data,function(i,obj){"
							+ "            function purlCookie() {"
								+ "                obj.purl + '?' + cookie;"
							+ "            }"
							+ "            purlCookie();"
							+ "            i++;"
						+ "        });"
					+ "    });"
				+ "</script>"
				+ "</body></html>");

		return html.toString();
	}

	private static String encodeQueryValue(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
