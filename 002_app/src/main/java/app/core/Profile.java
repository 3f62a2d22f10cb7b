/*
 * Holds a named list of MatchNode constructs plus optional nested profiles, and picks the first
 * enabled construct that matches a record stream. load compiles a file with ProfileCompiler and
 * then runs checkDuplicates, which rejects repeated construct names and repeated sub-profile names
 * and recurses into nested profiles. The two-argument constructor builds a profile whose only
 * construct is an enabled TrueCondition. The lookups by name read the construct list and the
 * direct sub-profiles.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.export.matching.ObjectRefCompiler;
import arc.export.matching.parser.ProfileCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Profile
{
	/**
	 * This field is public, static and not final. Its only construct is the enabled TrueCondition
	 * built by the two-argument constructor.
	 */
	public static Profile DEFAULT_PROFILE = new Profile("default", "Consumes all assets");

	public Profile(String name, String description)
	{
		this.name = name;
		this.description = description;
		this.constructs = new Vector();
		this.subProfiles = null;

		// Make a TrueCondition that always passes
		MatchNode node = new TrueCondition(null);
		// The node is enabled here because findMatchingConstruct only tries constructs whose
		// hasEnabled is true.
		node.setEnabled(true);

		this.constructs.add(node);
	}

	public Profile(String name, String description, MatchNode construct)
	{
		this.name = name;
		this.description = description;
		this.constructs = new Vector();
		this.constructs.add(construct);
		this.subProfiles = null;
	}

	public Profile(String name, String description, List subProfiles, List constructs)
	{
		this.name = name;
		this.description = description;
		this.subProfiles = subProfiles;
		// The constructs are copied into a new Vector, so later changes to the caller's list do
		// not reach this profile. subProfiles, however, is kept by reference.
		this.constructs = ((constructs == null) ? new Vector() : new Vector(constructs));
	}

	public String getName()
	{
		return this.name;
	}

	public String getDescription()
	{
		return this.description;
	}

	public List getSubProfiles()
	{
		// Returns a read-only view, or null when the profile has no sub-profiles.
		return this.subProfiles == null ? null : Collections.unmodifiableList(this.subProfiles);
	}

	public List getConstructs()
	{
		return Collections.unmodifiableList(this.constructs);
	}

	/**
	 * Each named construct is compared only with the ones after it, so each duplicate pair is
	 * found once. For example, names [a, b, a] fail at i=0, when hasConstructNamed("a", 1) finds
	 * index 2. Constructs without a name are never compared.
	 */
	private void checkDuplicates()
	{
		try
		{
			for (int i = 0; i < this.constructs.size(); i++)
			{
				String name = ((MatchNode) this.constructs.get(i)).getName();

				if ((name != null) && (hasConstructNamed(name, i + 1)))
				{
					throw new Exception("The construct \"" + name + "\" has been declared more than once in profile: " + getName());
				}
			}

			if (this.subProfiles != null)
			{
				for (int i = 0; i < this.subProfiles.size(); i++)
				{
					Profile profile = (Profile) this.subProfiles.get(i);
					String name = profile.getName();
					if (hasSubProfileNamed(name, i + 1))
					{
						throw new Exception("The profile \"" + name + "\" has been declared more than once in profile: " + getName());
					}
					// The recursion checks nested profiles at every depth, not just direct
					// children.
					profile.checkDuplicates();
				}
			}
		} catch (Throwable e)
		{
			// The exception is rethrown unchanged and undeclared, so load's callers can receive a
			// plain checked Exception.
			throw sneakyThrow(e);
		}
	}

	private boolean hasConstructNamed(String name, int offset)
	{
		for (int i = offset; i < this.constructs.size(); i++)
		{
			String curName = ((MatchNode) this.constructs.get(i)).getName();
			if ((curName != null) && (curName.equals(name)))
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasSubProfileNamed(String name, int offset)
	{
		if (this.subProfiles == null)
		{
			return false;
		}
		for (int i = offset; i < this.subProfiles.size(); i++)
		{
			String curName = ((Profile) this.subProfiles.get(i)).getName();
			if (curName.equals(name))
			{
				return true;
			}
		}
		return false;
	}

	public Profile copy()
	{
		// The copy gets a fresh constructs Vector, but its subProfiles is a read-only view of this
		// profile's list, so the sub-profiles are shared.
		return new Profile(getName(), getDescription(), getSubProfiles(), getConstructs());
	}

	/**
	 * Constructs are tried in list order and the first enabled one that matches wins. The result
	 * is null when none matches, and the checked exceptions from MatchNode.matches pass straight
	 * through.
	 */
	public MatchNode findMatchingConstruct(ObjectRefCompiler compiler, RecordStream stream)
		throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
		ExSyntaxError, FunctionErrorException, MissingElementContextException,
		NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
		ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
		ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
		ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
		ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
		ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
		arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException,
		ParseException, ParserConfigurationException, SAXException
	{
		for (int i = 0; i < this.constructs.size(); i++)
		{
			MatchNode construct = (MatchNode) this.constructs.get(i);

			if (construct.hasEnabled())
			{
				if (construct.matches(compiler, stream))
				{
					return construct;
				}
			}
		}

		return null;
	}

	/**
	 * Checks this profile's own name first and then only its direct sub-profiles, so a nested
	 * grandchild is not found. name must not be null.
	 */
	public Profile findProfile(String name)
	{
		if (name.equals(this.name))
		{
			return this;
		}

		if (this.subProfiles == null)
		{
			return null;
		}

		for (int i = 0; i < this.subProfiles.size(); i++)
		{
			Profile p = (Profile) this.subProfiles.get(i);

			if (p.getName().equals(name))
			{
				return p;
			}
		}

		return null;
	}
	
	/**
	 * Returns the first construct whose name equals the argument; unnamed constructs are skipped.
	 */
	public MatchNode findConstruct(String name)
	{
		if (this.constructs == null)
		{
			return null;
		}

		for (int i = 0; i < this.constructs.size(); i++)
		{
			MatchNode node = (MatchNode) this.constructs.get(i);

			if (node.getName() != null)
			{
				if (node.getName().equals(name))
				{
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * The reader is closed in finally, whether compiling or checking duplicates throws or
	 * succeeds.
	 */
	public static Profile load(File file) throws arc.export.matching.parser.ExSyntaxError, IOException
	{
		FileReader reader = new FileReader(file);
		try
		{
			Profile profile = ProfileCompiler.compile(reader);

			profile.checkDuplicates();

			return profile;
		} finally
		{
			reader.close();
		}
	}

	// Rethrows the throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, so the original throwable propagates as it is. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

	private String name;
	private String description;
	/**
	 * constructs holds MatchNode objects; subProfiles holds Profile objects or is null.
	 */
	private List constructs;
	private List subProfiles;
}
