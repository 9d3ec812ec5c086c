package ad.tracking;

import g.c.k_2;
import g.c.l_2;
import g.c.m0;
import g.c.q0;

import java.io.IOException;

// Logs the body of a successful impression response, or the error otherwise.
public class AdImpressionCallback implements l_2{
	public final String impressionData;
	
	public AdImpressionCallback(String impressionData) {
		this.impressionData = impressionData;
	}
	@Override
	public void a(k_2 call, IOException e) {
		AdLog.error("ERROR", "error => "+e.toString());
	}

	@Override
	public void b(k_2 call, m0 response) {
		if(response.o()) {
			q0 body = response.j;
			// When the body is null, control falls through to the error log below even though the
			// check above passed.
			if(body!=null) {
				String result = body.z();
				AdLog.debug("ad_impression_data : "+impressionData+"  :  "+result);
				response.close();
				return;
			}
			
		}
		AdLog.error("ERROR", "error => "+response.g_3);
	}

}
