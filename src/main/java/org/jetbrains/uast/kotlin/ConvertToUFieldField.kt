/*
 * A singleton Function3 over the KotlinUField constructor. It takes a PsiField, an optional Kotlin
 * source element and an optional parent, and returns a new KotlinUField.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import com.intellij.psi.PsiField

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.uast.UElement

// Reference to the KotlinUField constructor.
internal object ConvertToUFieldField : FunctionReferenceImpl(
    3, KotlinUField::class.java, "<init>", "<init>(Lcom/intellij/psi/PsiField;Lorg/jetbrains/kotlin/psi/KtElement;Lorg/jetbrains/uast/UElement;)V", 0
), Function3<PsiField, KtElement?, UElement?, KotlinUField> {
    /**
     * A null source element or parent is forwarded as is.
     */
    override fun invoke(psi: PsiField, sourcePsi: KtElement?, uastParent: UElement?): KotlinUField {
        return KotlinUField(psi, sourcePsi, uastParent)
    }
}
