// Stand-in for an injection framework's Provider: supplies a value.
package inject;

public interface Provider {
    Object get();
}
