/*
 * Unchecked exception that only carries a message about a link.
 */
package edu.zenvodor.feat;

public class InvalidLinkException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidLinkException(String message)
	{
		super(message);
	}
}
