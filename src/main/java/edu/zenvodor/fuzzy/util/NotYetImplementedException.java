package edu.zenvodor.fuzzy.util;

/**
 * Runtime exception that signals that an operation is not yet implemented. 
 */
public class NotYetImplementedException extends RuntimeException {

}
