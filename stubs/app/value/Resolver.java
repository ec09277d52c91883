// Stand-in for the unidentified library base class of FixedValueResolver.
package app.value;

import app.model.Value;
import java.util.List;

public abstract class Resolver {
    public abstract Value resolve(List<?> parser);
}
