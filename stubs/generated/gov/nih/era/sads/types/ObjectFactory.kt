// Stands in for the JAXB ObjectFactory generated from NIH eRA's SubmissionAgencyDataService WSDL, which can't be had here:
// an empty registry, enough for the Jaxb2Marshaller's context path.
package gov.nih.era.sads.types

import jakarta.xml.bind.annotation.XmlRegistry

@XmlRegistry
class ObjectFactory
