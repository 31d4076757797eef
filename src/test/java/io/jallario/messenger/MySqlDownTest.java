package io.jallario.messenger;

import static io.jallario.messenger.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.jallario.messenger.plugin.MessengerMain;

import org.junit.jupiter.api.Test;

/**
 * J2: with a wrong MySQL password the plug-in says it cannot connect and disables itself.
 */
class MySqlDownTest {

	@Test
	void wrongPasswordDisablesThePlugin() throws Exception {
		start("password: ''=>password: 'wrong'");
		assertTrue(OUT.toString().contains("Could not connect to MySQL database"));
		assertTrue(OUT.toString().contains("[Messenger] Disabling plugin."));
		assertFalse(MessengerMain.getInstance().isEnabled());
		type("/msg", "Cannot execute command 'msg': Messenger is disabled");
	}
}
