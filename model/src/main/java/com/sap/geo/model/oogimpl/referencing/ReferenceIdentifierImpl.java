package com.sap.geo.model.oogimpl.referencing;

import org.opengis.metadata.citation.Citation;
import org.opengis.referencing.ReferenceIdentifier;

/**
 * Identifier used for reference systems: a code, optionally qualified by an authority, a code space and a version.
 */
public class ReferenceIdentifierImpl implements ReferenceIdentifier {

	/**
	 * A value holder whose fields are assigned only in the constructor. It does not override
	 * equals, so two identifiers are equal only if they are the same instance.
	 */
	private Citation authority_;
	private String code_;
	private String codeSpace_;
	private String version_;

	/**
	 * Creates an identifier.
	 *
	 * @param authority	Organization or party responsible for the code; may be {@code null}.
	 * @param code	Alphanumeric value identifying an instance in the namespace.
	 * @param codeSpace	Name or identifier of the code space; may be {@code null}.
	 * @param version	Version of the code space; may be {@code null}.
	 */
	public ReferenceIdentifierImpl(Citation authority, String code, String codeSpace, String version) {
		// The values are stored as given, and the code is not checked for null.
		authority_ = authority;
		code_ = code;
		codeSpace_ = codeSpace;
		version_ = version;
	}

	/**
	 * Returns the organization or party responsible for the code.
	 */
	public Citation getAuthority() {
		return authority_;
	}

	/**
	 * Returns the alphanumeric value identifying an instance in the namespace.
	 */
	public String getCode() {
		return code_;
	}

	/**
	 * Returns the name or identifier of the code space.
	 */
	public String getCodeSpace() {
		return codeSpace_;
	}

	/**
	 * Returns the version of the code space.
	 */
	public String getVersion() {
		return version_;
	}
}
