package app.db.identity;

/**
 * Identity scope handed to a dao's config when the dao is built. It holds no entities here.
 */
public class IdentityScopeRegistry<K, T> {
}
