package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a stack of namespace scopes and their associated qualified name bindings.
 * Lookups search the scopes from the most recent to the oldest.
 */
public class SymbolScopes {
	/**
	 * List of lists of prefixes.
	 */
	public List<List<QualifiedName>> scopes = new ArrayList<List<QualifiedName>>();

	/**
	 * Current namespace scopes.
	 */
	public List<QualifiedName> current;

	/**
	 * Number of NULL entries.
	 */
	public int pendingNulls = 0;

	/**
	 * Searches for a qualified name with the given prefix across all active scopes.
	 * Returns the first matching qualified name found, searching from most recent to oldest scope.
	 * @param prefix Namespace prefix to search for
	 * @return QualifiedName instance if found, NULL otherwise
	 */
	public QualifiedName find(String prefix) {
		if(prefix == null) {
			prefix = "";
		}
		for(int iterator1 = scopes.size() - 1; iterator1 >= 0; --iterator1) {
			List<QualifiedName> scopesAtLevel = scopes.get(iterator1);
			if(scopesAtLevel == null) {
				continue;
			}
			for(int iterator2 = 0; iterator2 < scopesAtLevel.size(); ++iterator2) {
				QualifiedName qname = scopesAtLevel.get(iterator2);
				if(prefix.equals(qname.prefix)) {
					return qname;
				}
			}
		}
		return null;
	}

	/**
	 * Adds a qualified name to the current scope, creating the scope if none exists.
	 * Before the scope is created, pending NULL entries are added to the list of scopes.
	 * @param qualifiedName Qualified name to add to current scope
	 */
	public void add(QualifiedName qualifiedName) {
		if(current == null) {

			//Add pending NULL entries to the list of scopes
			if(pendingNulls > 0) {
				for(int iterator = 0; iterator < pendingNulls - 1; ++iterator) {
					scopes.add(null);
				}
				pendingNulls = 0;
			}

			//Start first scope
			current = new ArrayList<QualifiedName>();

			scopes.add(current);
		}
		current.add(qualifiedName);
	}
}
