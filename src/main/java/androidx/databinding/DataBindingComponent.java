package androidx.databinding;

/** The component interface that the data binding compiler would generate; this app has no adapters. */
public interface DataBindingComponent {
}
