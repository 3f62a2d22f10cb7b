package xpath;

public interface XmlPopulator {

	public abstract void populate(StringXmlWriter w);
}
