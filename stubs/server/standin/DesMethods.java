// Stand-in for the app's web services (PhoneWebService.asmx): the shared form of the encrypted methods.
package standin;

import java.util.Map;

import org.json.JSONException;

/**
 * Methods whose requests carry DecrtyPasswrod and whose replies are DES-encrypted: a wrong
 * password gets the encryption of "-1:接口密码错误"; answers run one at a time per module.
 */
abstract class DesMethods {

	void registerAll(PhoneWebServiceServer server, String... names) {
		for (final String name : names) {
			server.register(new SoapMethod() {
				@Override
				public String name() {
					return name;
				}

				@Override
				public String call(Map<String, String> p) throws Exception {
					if (!DesLock.passwordOk(p.get("DecrtyPasswrod"))) {
						return DesLock.encrypt(StudyMethods.WRONG_PASSWORD);
					}
					synchronized (DesMethods.this) {
						return DesLock.encrypt(answer(name, p));
					}
				}
			});
		}
	}

	abstract String answer(String method, Map<String, String> p) throws JSONException;
}
