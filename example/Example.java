// Stands in for the service bus: calls each callout once, as its Java Callout action would, and prints what it returns.
import org.apache.xmlbeans.XmlObject;

import com.lorvorix.Dehydrate;
import com.lorvorix.Info;
import com.lorvorix.Sleep;
import com.lorvorix.Verify;
import com.lorvorix.VerifyTransactions;

import net.caldemex.ConvertorInner;

public class Example {
	public static void main(String[] args) throws Exception {
		// args[0] is JSON text; a blank one yields null.
		XmlObject xml = ConvertorInner.toXML(args[0]);
		System.out.println("toXML: " + xml);
		System.out.println("toJSON: " + ConvertorInner.toJSON(xml));
		// The key is a file path; hydrate reads then deletes it, so it works once.
		String key = Dehydrate.dehydrate(xml);
		System.out.println("dehydrate: " + key);
		System.out.println("hydrate: " + Dehydrate.hydrate(key));
		// Epoch milliseconds as text; an older value for the same account would throw.
		Verify.verify("42", "" + System.currentTimeMillis());
		System.out.println("Verify.getStats: " + Verify.getStats("42"));
		VerifyTransactions.record("42", "received");
		System.out.println("VerifyTransactions.getStats: " + VerifyTransactions.getStats("42"));
		System.out.println("sleepMillisUpTo: " + Sleep.sleepMillisUpTo("100"));
		System.out.println("getFreeMem: " + Info.getFreeMem());
	}
}
