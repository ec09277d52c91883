// Stand-in for the unidentified library interface that NoOpSource implements.
package app.stub;

public interface Source {
}
