// Stands in for androidx.databinding.DataBindingComponent, which the data binding compiler
// generates for each app; no binding adapter of this project needs an instance, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
