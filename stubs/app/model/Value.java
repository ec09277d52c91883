// Stand-in for the unidentified library value type that FixedValueResolver returns.
package app.model;

public class Value {
}
