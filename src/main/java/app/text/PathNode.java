package app.text;

import java.util.StringTokenizer;
import java.util.Vector;

public class PathNode extends BaseConfig
{
	public PathNode parent; // parent node
	public PathNode firstChild; // first child node
	public PathNode prevSibling; // previous sibling, used when walking back from lastChild
	public PathNode lastChild; // last child node
	public PathNode nextSibling; // next sibling
	public int childCount; // number of child nodes
	public int index; // position within parent
	public MessageParts name; // name for this node
	public Vector attributes; // name/value pairs that define this node
	public int depth; // node depth
	public Vector namespaces; // namespace prefix mappings visible at this node
	public Vector childCache; // optional cache to speed up processing
	public StringBuilder text; // collects child text

	/**
	 * Create blank node
	 */
	public PathNode()
	{
		namespaces = new Vector();
		attributes = new Vector();
		name = new MessageParts();
	}

	/**
	 * Create new node
	 */
	public PathNode( PathNode parent, MessageParts nodeName, Vector attrs, Vector namespaces,
					 int index, int depth )
	{
		this.parent = parent;
		this.name = nodeName;
		this.attributes = attrs;
		this.namespaces = namespaces;
		this.depth = depth;
	}

	/**
	 * Convert numeric string value to int.
	 */
	public static int parseInt( String value )
	{
		// allow "" which is the same as 0
		int result = 0;
		String valueString = value;

		for ( int d = 0; d < value.length(); d++ )
		{
			int digit = (int) valueString.charAt( d ) - 48;
			result = result * 10 + digit;
		}

		return result;
	}

	/**
	 * Check for a numeric string
	 */
	public static boolean allDigits( String value )
	{
		String valueString = value;

		for ( int d = 0; d < value.length(); d++ )
		{
			if ( !Character.isDigit( valueString.charAt( d ) ) )
			{
				return false;
			}

		}

		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return (PathNode) super.clone();
	}

	/**
	 * Locate specified child. If node doesn't exist, returns null.
	 */
	public PathNode getChild( int index )
	{
		PathNode node = firstChild;
		int targetIndex = index;

		while ( ( targetIndex > 0 ) && ( node != null ) )
		{
			node = node.nextSibling;
			targetIndex--;
		}

		return node;
	}

	/**
	 * Select a node by path. Each token taken from the tokenizer selects one
	 * step; when isContext is set, the token is matched against this node
	 * itself. Positions given in a predicate are 1-based. Returns null if no
	 * node matches.
	 */
	public PathNode select( StringTokenizer tokenizer, boolean isContext )
	{
		PathNode result = null;
		String token = tokenizer.nextToken();

		// token refers to this node
		if ( token.equals( "" ) )
		{
			result = this;
		}

		// token refers to the parent node
		else if ( token.equals( "" ) )
		{
			result = parent;
		}

		else
		{
			// break off any predicate in the token
			int p = token.indexOf( "" );
			String childIndex = "";

			if ( p > -1 )
			{
				childIndex = token
							 .substring( p + 1, token.indexOf( "", p ) )
							 .trim();
				token = token.substring( 0, p ).trim();
			}

			// pick out prefix, if any
			int terminate = token.indexOf( "" );
			String prefix = "";

			if ( terminate != -1 )
			{
				prefix = token.substring( 0, terminate ).trim();

				/*
				 * resolve the prefix through the namespace mappings
				 */
				prefix = resolvePrefix( prefix );

				if ( prefix.length() == 0 )
				{
					return null;
				}

				if ( !prefix.endsWith( "" ) )
				{
					prefix = prefix + "";
				}

				token = prefix + token
										  .substring( terminate + 1 )
										  .trim();
			}

			// now check to see if token operates on current node, testing name
			if ( isContext && ( token.length() > 0 ) )
			{
				if ( !matchesName( token ) )
				{
					return null;
				}

			}

			// if predicate was specified, check to see if condition is met
			if ( ( childIndex.length() > 0 ) &&
					( ( firstChild != null ) || isContext ) )
			{
				int childPosition = -1;

				if ( allDigits( childIndex ) )
				{
					childPosition = parseInt( childIndex );

					if ( ( firstChild == null ) && isContext )
					{
						if ( childPosition != 1 )
						{
							return null;
						}

					}

					else if ( ( childPosition < 1 ) ||
							  ( childPosition > childCount ) )
					{
						return null;
					}

					else if ( isContext )
					{
						if ( childPosition != 1 )
						{
							return null;
						}

					}

					else if ( token.length() == 0 )
					{
						// select child by position
						if ( childCache == null )
						{
							childCache = new Vector( childCount );
							PathNode childNode = firstChild;
							while ( childNode != null )
							{
								childCache.add( childNode );
								childNode = childNode.nextSibling;
							}
						}

						//Note: childPosition is 1-based
						result = (PathNode) childCache.get( childPosition - 1 );
					}

					else
					{
						// select result by (nth) name
						// first, scan level for named nodes
						// then pick out nth name from childPosition
						int count = childPosition;
						PathNode childNode = firstChild;

						while ( childNode != null )
						{
							if ( childNode.matchesName( token ) )
							{
								count--;
							}

							if ( count == 0 )
							{
								break;
							}

							childNode = childNode.nextSibling;
						}

						result = childNode;
					}

				}
				// select child by attribute name and value
				else if ( childIndex.startsWith( "" ) )
				{
					String localName = null;
					String prefixName = null;
					int q2 = childIndex.indexOf( "", 1 );

					if ( q2 > 1 )
					{
						localName = childIndex
									.substring( 1, q2 )
									.trim();
						q2++;

						// strip quotes from both ends of trimmed string
						int pos0 = q2;
						int pos1 = childIndex.length() - 1;
						char quote = childIndex.charAt( pos1 );

						if ( ( quote == '"' ) || ( quote == '\'' ) )
						{
							while ( childIndex.charAt( pos0 ) == quote )
							{
								pos0++;
							}

						}

						quote = childIndex.charAt( pos1 );

						if ( ( quote == '"' ) || ( quote == '\'' ) )
						{
							while ( childIndex.charAt( pos1 ) == quote )
							{
								pos1--;
							}

						}

						prefixName = childIndex
									 .substring( pos0, pos1 + 1 )
									 .trim();

					}

					else
					{
						localName = childIndex.substring( 1 ).trim();
						prefixName = "";
					}

					if ( !isContext )
					{
						PathNode childNode = firstChild;
						while ( ( childNode != null ) &&
								( ( !childNode.matchesName( token ) ) ||
								  ( !childNode.hasAttribute( localName, prefixName ) ) ) )
						{
							childNode = childNode.nextSibling;
						}

						result = childNode;
					}

					else if ( !hasAttribute( localName, prefixName ) )
					{
						return null;
					}

				}
				// select the nth matching child counting back from the last one
				else if ( childIndex.startsWith
								( StringDecoder.unscrambleString( "", (int) 0, (int) 6, (int) 'y' ) ) )
				{
					p = childIndex.indexOf( "" );

					if ( p > -1 )
					{
						String instanceNumberString =
							childIndex
							.substring( p + 1 )
							.trim();

						if ( !allDigits( instanceNumberString ) )
						{
							return null;
						}

						childPosition = parseInt( instanceNumberString );
					}

					else
					{
						childPosition = 0;
					}

					// find match at specified index
					PathNode childNode = lastChild;

					while ( childNode != null )
					{
						if ( childNode.matchesName( token ) )
						{
							if ( childPosition == 0 )
							{
								break;
							}

							childPosition--;
						}

						childNode = childNode.prevSibling;
					}

					result = childNode;
				}

				else
				{
					return null;
				}

			}

			else if ( !isContext )
			{
				// find first matching child
				PathNode childNode = firstChild;

				while ( ( childNode != null ) &&
						( !childNode.matchesName( token ) ) )
				{
					childNode = childNode.nextSibling;
				}

				result = childNode;
			}

		}

		if ( isContext )
		{
			result = this;
		}

		// continue with the remaining tokens
		if ( tokenizer.hasMoreTokens() && ( result != null ) )
		{
			result = result.select( tokenizer, false );
		}

		return result;
	}

	public void appendText( String text )
	{
		if ( this.text == null )
		{
			this.text = new StringBuilder();
		}

		this.text.append( text );
	}

	/**
	 * Determine existence of a particular attribute
	 */
	public boolean hasAttribute( String name, String value )
	{
		String localName = name;
		String prefix = "";
		/* extract any prefix from field name */
		int p = localName.indexOf( "" );

		if ( p >= 0 )
		{
			prefix = localName.substring( 0, p );
			localName = localName.substring( p + 1 );
		}

		/* see if any of the attributes match */
		for ( int a = 0; a < attributes.size(); a++ )
		{
			XmlAttribute anAttribute = (XmlAttribute) attributes.elementAt( a );

			/* does prefix match? */
			if ( ( prefix.length() > 0 ) &&
					( !anAttribute.prefix.equals( prefix ) ) )
			{
				continue;
			}

			if ( anAttribute.localName.equals( localName ) &&
					( anAttribute.value.equals( value ) ) )
			{
				return true;
			}

		}

		return false;
	}

	/**
	 * Construct full path
	 */
	public String getPath()
	{
		String path = ( parent != null ) ? parent.getPath() : "";

		return path + "" + name.suffix;
	}

	/**
	 * Resolve a namespace prefix.
	 *
	 * @param prefix String
	 * @return String
	 */
	public String resolvePrefix( String prefix )
	{
		// find any qname with specified prefix
		int m = 0;
		QualifiedName qname;

		while ( m < namespaces.size() )
		{
			qname = (QualifiedName) namespaces.get( m );

			if ( qname.prefix.equals( prefix ) ||
					( qname.localPart.equals( prefix ) ) )
			{
				return qname.localPart;
			}

			m++;
		}

		// recurse
		return ( parent != null ) ? parent.resolvePrefix( prefix ) : "";
	}

	public String getText()
	{
		return text == null ? "" : text.toString();
	}

	public boolean matchesName( String value )
	{
		boolean result = true;

		if ( ( value.length() != 0 ) && ( !value.equals( "" ) ) )
		{
			String localName = "";
			String prefixName = "";

			if ( !name.suffix.equalsIgnoreCase( value ) &&
					!name.text.equalsIgnoreCase( value ) )
			{
				localName = name.text;
				prefixName = name.prefix;

				if ( ( name.prefix.length() > 0 ) &&
						!name.prefix.endsWith( "" ) )
				{
					prefixName += "";
				}

				if ( !value.equalsIgnoreCase( prefixName + localName ) )
				{
					result = false;
				}

			}

		}

		return result;
	}
}
