package app.core;

import arc.file.matching.FileSystemCompiler;
import arc.file.matching.parser.ExSyntaxError;
import arc.file.matching.parser.ProfileCompiler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** This class represents a set of rules for selecting files
 *
 */
public class FileProfile {

	public static FileProfile DEFAULT = new FileProfile("default", "Consumes all files");

	private String name;
	private String description;
	private List constructs;
	private List subProfiles;

	/**
	 * Constructs a default profile for all files.
	 */
	public FileProfile(String name, String description) {
		this.name = name;
		this.description = description;
		this.constructs = new Vector();
		this.subProfiles = null;
		
		MatchCondition c = new MatchAll(null);
		c.setConsumes(true);
		this.constructs.add(c);
	}
	
	/**
	 * Constructs a profile with a single default construct
	 */
	public FileProfile(String name, String description, MatchCondition defaultRule) {
		this.name = name;
		this.description = description;
		this.constructs = new Vector();
		this.constructs.add(defaultRule);
		this.subProfiles = null;
	}
	
	/**
	 * Constructs a profile with the given rules and subprofiles,
	 * followed by a directory construct.
	 */
	public FileProfile(String name, String description, List subProfiles, List constructs) {
		this.name = name;
		this.description = description;
		this.subProfiles = subProfiles;
		
		this.constructs = (constructs == null ? new Vector() : new Vector(constructs));
		
		MatchCondition c = new DirectoryCondition(null);
		c.setConsumes(false);
		this.constructs.add(c);
		
	}

	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public List getSubProfiles() {
		if (subProfiles == null) return null;
		return Collections.unmodifiableList(this.subProfiles);
	}
	
	public List getConstructs() {
		return Collections.unmodifiableList(this.constructs);
	}
	
	private void validate() {
		try {
			for (int i = 0; i < this.constructs.size(); i++) {
				String name = ((MatchCondition) this.constructs.get(i)).getName();
				
				if (name != null) {
					if (declaresConstruct(name, i+1)) throw new Exception("The construct \"" + name + "\" has been declared more than once in profile: " + this.getName());
				}
			}
			
			if (this.subProfiles != null) {
				for (int i = 0; i < this.subProfiles.size(); i++) {
					FileProfile p = (FileProfile) this.subProfiles.get(i);
					String name = p.getName();
					if (declaresProfile(name, i+1)) throw new Exception("The profile \"" + name + "\" has been declared more than once in profile: " + this.getName());
					
					p.validate();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	private boolean declaresConstruct(String constructName, int start) {
		for (int i = start; i < this.constructs.size(); i++) {
			String name = ((MatchCondition) this.constructs.get(i)).getName();
			if (name == null) continue;
			
			if (name.equals(constructName)) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean declaresProfile(String profileName, int start) {
		if (this.subProfiles == null) return false;
		
		for (int i = start; i < this.subProfiles.size(); i++) {
			FileProfile p = (FileProfile) this.subProfiles.get(i);
			if (p.getName().equals(profileName)) return true;
		}
		
		return false;
	}
	
	/**
	 * Returns a copy of the profile
	 */
	public FileProfile copy() {
		FileProfile copy = new FileProfile(getName(), getDescription(), getSubProfiles(), getConstructs());
		return copy;
	}
	
	/**
	 * Finds a named construct in this profile.
	 * @param name
	 * @return the named construct or null if not found
	 */
	public MatchCondition findConstruct(String name) {
		if (this.constructs == null) return null;
		
		for (int i = 0; i < this.constructs.size(); i++) {
			MatchCondition c = (MatchCondition) this.constructs.get(i);
			if (c.getName() == null) continue;
			
			if (c.getName().equals(name)) {
				return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches a file against this profile
	 * @return the first enabled construct that matches, or null
	 */
	public MatchCondition match(FileSystemCompiler compiler, FileCursor file) throws IOException {
		for (int i = 0; i < this.constructs.size(); i++) {
			MatchCondition c = (MatchCondition) this.constructs.get(i);
			if (c.isEnabled()) {
				if (c.matches(compiler, file)) return c;
			}
		}
		
		return null;
	}
	
	/**
	 * Finds this profile or one of its direct sub-profiles by name.
	 * @param path
	 * @return the profile or null if not found
	 */
	public FileProfile findProfile(String path) {
		if (path.equals(this.name)) {
			return this;
		}
		
		if (this.subProfiles == null) return null;
		
		for (int i = 0; i < this.subProfiles.size(); i++) {
			FileProfile p = (FileProfile) this.subProfiles.get(i);
			if (p.getName().equals(path)) {
				return p;
			}
		}
		
		return null;
	}
	
	public static FileProfile load(File file) throws ExSyntaxError, IOException {
		FileReader in = new FileReader(file);
		try {
			FileProfile p = ProfileCompiler.parse(in);
			p.validate();
			return p;
		} finally {
			in.close();
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
