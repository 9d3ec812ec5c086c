/*
 * Holds an attendance reward twice over: the type reversed alongside a plain copy, and the value
 * plus GameConfig.valueOffset alongside a plain copy. Each getter undoes the encoding and compares
 * the result with its copy. On a mismatch it reports the values to the server, finishes the game
 * and kills the process.
 */
package app.attendance;

import android.os.Process;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;

public class RewardItem {

	// type is kept reversed and value offset, each with a plain copy to detect memory tampering
	public String type;
	public String typeCheck;
	public int value;
	public int valueCheck;

	public RewardItem(String t,int val)
	{
		// "TY.GOLD" is stored as "DLOG.YT", while typeCheck keeps "TY.GOLD".
		StringBuffer sb = new StringBuffer(t);
		type = sb.reverse().toString();
		typeCheck = t;
		value = GameConfig.valueOffset+val;
		valueCheck = val;
	}

	public String getType()
	{
		String typeRes = new StringBuffer(type).reverse().toString();

		// Any divergence between the decoded type and its copy ends the process even if the report
		// fails.
		if(!typeRes.equals(typeCheck))
		{
			try {
				GameData.instance.game.serverController.reportError("출석 타입 해킹 res:"+typeRes+" != typeFake:"+typeCheck);
				GameData.instance.game.releaseAndFinish();
			}
			catch (ContextualException error)
			{
				GameData.instance.game.releaseAndFinish();
			}
			Process.killProcess(Process.myPid());
			return "";
		}
		return typeRes;
	}

	public int getValue()
	{
		// The value carries the valueOffset. With valueOffset B, a stored B+50 yields 50.
		int valueRes = value - GameConfig.valueOffset;

		if(valueCheck != valueRes)
		{
			try
			{
				GameData.instance.game.serverController.reportError("출석 보상 해킹 res"+valueRes+" != valueFake"+valueCheck);
				GameData.instance.game.releaseAndFinish();
			}
			catch (ContextualException error)
			{
				GameData.instance.game.releaseAndFinish();
			}
			Process.killProcess(Process.myPid());
		}
		return valueRes;
	}

	@Override
	public String toString()
	{
		// Logging through toString runs both checks.
		return getType()+":"+getValue();
	}
}
