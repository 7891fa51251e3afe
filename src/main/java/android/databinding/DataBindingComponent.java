package android.databinding;

/**
 * The app declares no instance binding adapters, so the component has no members; the bindings
 * only pass it on.
 */
public interface DataBindingComponent {
}
