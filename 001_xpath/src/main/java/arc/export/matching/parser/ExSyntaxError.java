package arc.export.matching.parser;

import java.util.Vector;

public class ExSyntaxError extends Throwable
{
	private String source;
	private int line;
	private int column;
	private Vector expectedTokens;

	private String detail;

	/**
	 * Creates a syntax error.
	 *
	 * @param source the text of the line in error, or null.
	 * @param line the line of the error (from 1), or -1.
	 * @param column the column of the error (from 1), or -1.
	 * @param expectedTokens the images of the tokens that were expected there, or null.
	 * @param detail what was found, or what is wrong.
	 */
	public ExSyntaxError(String source, int line, int column, Vector expectedTokens, String detail)
	{
		this.source = source;
		this.line = line;
		this.column = column;
		this.expectedTokens = expectedTokens;
		this.detail = detail;
	}
	
	public String getSource()
	{
		return source;
	}
	
	public int getLine()
	{
		return line;
	}

	public int getColumn()
	{
		return column;
	}

	public String getDetail()
	{
		return detail;
	}
	
	public String getMessage()
	{
		StringBuffer message = new StringBuffer();
		
		message.append("\nSyntax error in Profile:\n");
		
		if(getSource() != null) {
			message.append("    ").append(getSource());
		}
		
		if(getColumn() != -1) {
			message.append("\n\n");
			message.append("Error at [line: ");
			message.append(String.valueOf(getLine()));
			message.append(", column: ");
			message.append(String.valueOf(getColumn()));
			message.append("]:\n");
			if(getSource() != null) {
				message.append("    ").append(getSource().substring(0, Math.min(getColumn(), getSource().length())));
				message.append(" ...\n");
			}
		}
		
		if(getDetail() != null) {
			message.append("\n");
			message.append("    ").append(getDetail());
		}
			
		if(expectedTokens != null ) {
			message.append("\n\n");
			if(expectedTokens.size() == 1) {
				message.append("    Expected:");
			} else {
				message.append("    Expected one of:");
			}
			for(int i = 0; i < expectedTokens.size(); i++) {
				message.append("\n        ");
				message.append(expectedTokens.get(i).toString());
			}
		}

		return message.toString();
	}
}
