/*
 * Shows the `show_welcomelib` layout and holds no state or other behaviour.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.os.Bundle;

public class ShowWelcomeLibActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_welcomelib);
	}
}
