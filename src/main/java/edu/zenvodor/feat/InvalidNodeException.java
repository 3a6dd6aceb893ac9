/*
 * Unchecked exception that only carries a message about a node.
 */
package edu.zenvodor.feat;

public class InvalidNodeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidNodeException(String message)
	{
		super(message);
	}
}
