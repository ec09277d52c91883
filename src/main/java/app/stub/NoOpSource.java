/*
 * An empty implementation of Source that declares no members of its own.
 */
package app.stub;

public final class NoOpSource implements Source {}
