/*
 * Empty public class that declares no fields or methods.
 */
package edu.zenvodor.feat;

public class RuleSetBuilder
{
}
