// Stands in for the JAXB ObjectFactory generated from NIH eRA's SubmissionValidationService WSDL, which can't be had here:
// an empty registry, enough for the Jaxb2Marshaller's context path.
package gov.nih.era.svs.types

import jakarta.xml.bind.annotation.XmlRegistry

@XmlRegistry
class ObjectFactory
