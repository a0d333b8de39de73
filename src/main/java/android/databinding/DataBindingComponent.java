package android.databinding;

/**
 * The component interface that the data-binding compiler generates for a project. This project
 * has no binding adapters, so it declares no members.
 */
public interface DataBindingComponent {
}
