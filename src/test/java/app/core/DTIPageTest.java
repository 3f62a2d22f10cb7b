package app.core;

import arc.mf.client.gwt.DTIPageCase;

import com.google.gwt.junit.tools.GWTTestSuite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import junit.extensions.TestSetup;
import junit.framework.Test;

/**
 * The page side of the agent (003's DTI, in arc.mf.client.gwt.DTIPageCase) compiled to JavaScript by GWT and run
 * in HtmlUnit, against an agent started here as the program starts it: on the first free port from 11080, where
 * DTI's plugin mode looks for it. The folder that the page lists is made here.
 */
public class DTIPageTest {

	public static Test suite() {
		GWTTestSuite page = new GWTTestSuite("The page side of the agent");
		page.addTestSuite(DTIPageCase.class);
		return new TestSetup(page) {
			@Override
			protected void setUp() throws Exception {
				Path folder = Files.createDirectories(Path.of(DTIPageCase.FOLDER, "docs")).getParent();
				for (String name : new String[] { "a.txt", "b.txt", "c.dat" }) {
					Files.writeString(folder.resolve(name), "xy");
				}
				AgentServerTest.startAgent(Files.createTempDirectory("agent"), null);
			}

			@Override
			protected void tearDown() throws Exception {
				FileUtils.deleteRecursively(new File(DTIPageCase.FOLDER));
			}
		};
	}
}
