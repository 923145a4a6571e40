/*
 * Stand-in for DataBindingComponent of the data binding runtime: the (generated) holder of binding adapters
 * with instance methods. The bindings here use static adapters only, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
