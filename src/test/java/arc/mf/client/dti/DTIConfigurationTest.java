package arc.mf.client.dti;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The DTI configuration: mode and agent port.
 */
class DTIConfigurationTest {

	@Test
	void specificPortOnlyForOneNonZeroPort() {
		assertTrue(new DTIConfiguration(DTIMode.NON_APPLET).isNonAppletMode());
		assertFalse(new DTIConfiguration(DTIMode.APPLET).isNonAppletMode());
		assertFalse(new DTIConfiguration(DTIMode.NON_APPLET).haveSpecificPort());
		assertTrue(new DTIConfiguration(DTIMode.NON_APPLET, 11080).haveSpecificPort());
		assertFalse(new DTIConfiguration(DTIMode.NON_APPLET, 11080, 11090).haveSpecificPort());
	}
}
