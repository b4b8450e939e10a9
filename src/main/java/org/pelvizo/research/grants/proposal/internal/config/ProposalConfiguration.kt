/*
 * Wires the proposal module: two services built over repositories and integration beans, and six
 * model assemblers that hold no state. The opportunity service takes the package service bean, so
 * Spring builds the package service first. The package service draws on the form search client
 * from the integration configuration and on SchemaFetcherService.
 */
package org.pelvizo.research.grants.proposal.internal.config

import org.pelvizo.research.grants.ggintegration.FormSearchRestClient
import org.pelvizo.research.grants.proposal.internal.assembler.PropOppPackageModelAssembler
import org.pelvizo.research.grants.proposal.internal.assembler.PropOppPkgFormOverrideAssembler
import org.pelvizo.research.grants.proposal.internal.assembler.PropOpportunityModelAssembler
import org.pelvizo.research.grants.proposal.internal.assembler.ProposalModelAssembler
import org.pelvizo.research.grants.proposal.internal.assembler.RevisionTypeModelAssembler
import org.pelvizo.research.grants.proposal.internal.assembler.SubmissionTypeModelAssembler
import org.pelvizo.research.grants.proposal.internal.entity.PropOpportunity
import org.pelvizo.research.grants.proposal.internal.entity.Proposal
import org.pelvizo.research.grants.proposal.internal.entity.RevisionType
import org.pelvizo.research.grants.proposal.internal.entity.SubmissionType
import org.pelvizo.research.grants.proposal.internal.model.PropOpportunityModel
import org.pelvizo.research.grants.proposal.internal.model.ProposalModel
import org.pelvizo.research.grants.proposal.internal.model.RevisionTypeModel
import org.pelvizo.research.grants.proposal.internal.model.SubmissionTypeModel
import org.pelvizo.research.grants.proposal.internal.repository.PropOppPackageRepository
import org.pelvizo.research.grants.proposal.internal.repository.PropOpportunityRepository
import org.pelvizo.research.grants.proposal.internal.repository.RevisionTypeRepository
import org.pelvizo.research.grants.proposal.internal.repository.SubmissionTypeRepository
import org.pelvizo.research.grants.proposal.internal.service.PropOppPackageService
import org.pelvizo.research.grants.proposal.internal.service.PropOppPackageServiceImpl
import org.pelvizo.research.grants.proposal.internal.service.PropOpportunityService
import org.pelvizo.research.grants.proposal.internal.service.PropOpportunityServiceImpl
import org.pelvizo.research.grants.sys.xml.SchemaFetcherService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.hateoas.server.RepresentationModelAssembler

@Configuration
open class ProposalConfiguration {

    /**
     * Needs five beans, and startup fails if any is missing. Besides its own repository, it reads
     * submission and revision types and reaches form search and schema fetching.
     */
    @Bean
    open fun propOppPackageService(
        repository: PropOppPackageRepository,
        submissionTypeRepository: SubmissionTypeRepository,
        revisionTypeRepository: RevisionTypeRepository,
        formSearchRestClient: FormSearchRestClient,
        schemaFetcherService: SchemaFetcherService,
    ): PropOppPackageService {
        return PropOppPackageServiceImpl(
            repository,
            submissionTypeRepository,
            revisionTypeRepository,
            formSearchRestClient,
            schemaFetcherService,
        )
    }

    /**
     * The opportunity service requires the package service bean, so a failure building that bean
     * also prevents this one.
     */
    @Bean
    open fun propOpportunityService(
        repository: PropOpportunityRepository,
        propOppPackageService: PropOppPackageService,
    ): PropOpportunityService {
        return PropOpportunityServiceImpl(repository, propOppPackageService)
    }

    /**
     * This and the opportunity, submission type and revision type assemblers are exposed under the
     * generic RepresentationModelAssembler type. Spring matches the generic arguments at
     * injection, so an injection point must declare the same entity and model types to receive the
     * right bean.
     */
    @Bean
    open fun proposalModelAssembler(): RepresentationModelAssembler<Proposal, ProposalModel> = ProposalModelAssembler()

    @Bean
    open fun propOpportunityModelAssembler(): RepresentationModelAssembler<PropOpportunity, PropOpportunityModel> =
        PropOpportunityModelAssembler()

    /**
     * The package and form override assemblers take Pair inputs and are exposed as their concrete
     * classes, so injection points name those classes directly.
     */
    @Bean
    open fun propOppPackageModelAssembler(): PropOppPackageModelAssembler = PropOppPackageModelAssembler()

    @Bean
    open fun propOppPkgFormOverrideAssembler(): PropOppPkgFormOverrideAssembler = PropOppPkgFormOverrideAssembler()

    @Bean
    open fun submissionTypeModelAssembler(): RepresentationModelAssembler<SubmissionType, SubmissionTypeModel> =
        SubmissionTypeModelAssembler()

    @Bean
    open fun revisionTypeModelAssembler(): RepresentationModelAssembler<RevisionType, RevisionTypeModel> =
        RevisionTypeModelAssembler()
}
