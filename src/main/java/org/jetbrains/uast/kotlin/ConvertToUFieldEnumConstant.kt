/*
 * Holds a single shared three-argument function that wraps a PsiEnumConstant, an optional Kotlin
 * source element and an optional parent in a new KotlinUEnumConstant. The arity of 3 given to the
 * base class matches Function3.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
package org.jetbrains.uast.kotlin

import com.intellij.psi.PsiEnumConstant

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.uast.UElement

// Reference to the KotlinUEnumConstant constructor.
internal object ConvertToUFieldEnumConstant: FunctionReferenceImpl(
    3, KotlinUEnumConstant::class.java, "<init>", "<init>(Lcom/intellij/psi/PsiEnumConstant;Lorg/jetbrains/kotlin/psi/KtElement;Lorg/jetbrains/uast/UElement;)V", 0
), Function3<PsiEnumConstant, KtElement?, UElement?, KotlinUEnumConstant> {
    /**
     * Arguments keep the constructor's order: PSI element, source element, parent.
     */
    override fun invoke(psi: PsiEnumConstant, sourcePsi: KtElement?, uastParent: UElement?): KotlinUEnumConstant {
        return KotlinUEnumConstant(psi, sourcePsi, uastParent)
    }
}
