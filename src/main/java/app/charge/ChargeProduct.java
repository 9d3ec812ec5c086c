/*
 * Holds one purchasable product parsed from a JSON object, keeping its ruby and BP amounts twice:
 * as the plain value and as that value plus GameConfig.valueOffset. The setters write both copies
 * together. verifyRuby and verifyBp later rebuild the plain value from the offset copy and end the
 * process through the controller if the two disagree. The display price comes from JSON or from a
 * Play Billing ProductDetails through setDisplayPrice, and count is set to 1 here for callers to
 * overwrite.
 */
package app.charge;

import java.util.Objects;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeProduct
{
	public long		bpValue;
	public long		bpWithOffset;
	public long		cost;
	public int		count;
	public String	displayPrice;
	public int 		day;
	public int		cloud;
	public int 		num;
	public int		charNum;
	/** The product's kind (2: the special products, which get their own not-available message). */
	public int		category;
	public String name = "";
	public int multiplier = 1;
	public String	productId;
	public long		rubyValue;
	public long		rubyWithOffset;
	public long timeWait;
	public String type;

	/**
	 * Absent ruby, cost and bp keys become 0, an absent type becomes "PAY", name stays empty and
	 * productId stays null; a present key of the wrong JSON type throws JSONException.
	 */
	public ChargeProduct(final JSONObject data) throws JSONException
	{
		if (data.has("ruby"))
		{
			this.setRubyValue(data.getLong("ruby"));
		}
		else
		{
			this.setRubyValue(0L);
		}
		if (data.has("cost"))
		{
			this.cost = data.getLong("cost");
		}
		else
		{
			this.cost = 0L;
		}
		if (data.has("bp"))
		{
			this.setBpValue(data.getLong("bp"));
		}
		else
		{
			this.setBpValue(0L);
		}
		if (data.has("id"))
		{
			this.productId = data.getString("id");
		}
		if (data.has("name"))
		{
			this.name = data.getString("name");
		}

		// Must run after ruby and bp are set, since it scales the offset copies: ruby 100 with
		// multi 2 stores 200 in both copies.
		if (data.has("multi"))
		{
			multiplier = data.getInt("multi");
			this.setRubyValue((this.rubyWithOffset - GameConfig.valueOffset) * multiplier);
			this.setBpValue((this.bpWithOffset 	 - GameConfig.valueOffset) * multiplier);
		}
		if (data.has("prob"))
		{
			data.getInt("prob");
		}
		if(data.has("displayPrice"))
		{
			this.displayPrice = data.getString("displayPrice");
		}

		// Always 1 after parsing; the charge screen replaces it with the event bonus multiplier.
		this.count = 1;

		if(data.has("day"))
		{
			this.day = data.getInt("day");
		}
		if(data.has("num"))
		{
			this.num = data.getInt("num");
		}
		if(data.has("cloud"))
		{
			this.cloud = data.getInt("cloud");
		}
		if(data.has("charNum"))
		{
			this.charNum = data.getInt("charNum");
		}
		if(data.has("category"))
		{
			this.category = data.getInt("category");
		}
		if(data.has("timeWait"))
		{
			this.timeWait = data.getLong("timeWait");
		}
		if (data.has("type"))
		{
			this.type = data.getString("type");
		}
		else
		{
			this.type = "PAY";
		}
	}

	// Each value is stored both plain and shifted by an offset; a mismatch means it was tampered with.
	public long verifyBp(final MainController controller)
	{
		// The plain value is rebuilt from the offset copy and returned on a match; otherwise the
		// mismatch is posted to the server, the controller is released whether or not posting
		// throws, and the process is killed.
		final long bp = this.bpWithOffset - GameConfig.valueOffset;
		if (bp != this.bpValue)
		{
			try
			{
				controller.serverController.postMessage("\uacb0\uc81c BP \ud574\ud0b9 res" + bp + " != bpFake" + this.bpValue);
				controller.releaseAndFinish();
			}
			catch (ContextualException e)
			{
				controller.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return bp;
	}

	public long verifyRuby(final MainController controller)
	{
		final long ruby = this.rubyWithOffset - GameConfig.valueOffset;
		if (ruby != this.rubyValue)
		{
			try
			{
				controller.serverController.postMessage("\uacb0\uc81c \ub8e8\ube44 \ud574\ud0b9 res" + ruby + " != rubyFake" + this.rubyValue);
				controller.releaseAndFinish();
			}
			catch (ContextualException e)
			{
				controller.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return ruby;
	}
	public void setBpValue(final long value)
	{
		this.bpWithOffset = GameConfig.valueOffset + value;
		this.bpValue = value;
	}

	public  void setDisplayPrice(com.android.billingclient.api.ProductDetails details)
	{
		// "subs" products take the first pricing phase of the first subscription offer; others use
		// the one-time offer, and a null offer or price throws NullPointerException.
		if(details.getProductType().equals("subs"))
		{
			final String formattedPrice = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
			Objects.requireNonNull(formattedPrice);
			this.displayPrice = formattedPrice;
		}
		else
		{
			this.displayPrice = Objects.requireNonNull(details.getOneTimePurchaseOfferDetails()).getFormattedPrice();
		}
	}

	public void setRubyValue(final long value)
	{
		this.rubyWithOffset = GameConfig.valueOffset + value;
		this.rubyValue = value;
	}
}
