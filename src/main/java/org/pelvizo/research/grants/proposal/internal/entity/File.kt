package org.pelvizo.research.grants.proposal.internal.entity

import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import org.pelvizo.research.grants.sys.Open

// open so that Hibernate can load it lazily; a trigger deletes it with the row that refers to it
@Open
@Entity
class File(
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long? = null,
    val name: String,
    val contentType: String,
    val fileSize: Long,
    val data: ByteArray,
)
