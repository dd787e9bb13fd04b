/*
 * Animates one float toward a target along a damped spring curve; the constructor and configure
 * always set mass to 1 and clamp stiffness and damping. setTarget and configure sample the current
 * offset and velocity from the active solver at the elapsed time. They then build a new solver
 * from the offset to the target, so motion stays continuous across retargets. valueAt and
 * velocityAt read that solver at the seconds elapsed since startTime. createSolver picks an
 * underdamped, critically damped or overdamped closed form from the sign of damping² −
 * 4·mass·stiffness, and snapTo installs a Settled solver. Each damped solver estimates at
 * construction a root, a time its offset falls within positionThreshold, using bisection, Newton
 * steps and 17-point sampling from the shared Solver base.
 */
package app.animation.spring2;

import android.os.SystemClock;

import java.math.BigDecimal;

public class SpringAnimation extends Animation {
    /**
     * Exactly 1/1000 as a BigDecimal quotient, narrowed to the float nearest 0.001.
     */
    public static final float EPSILON = new BigDecimal("1").divide(new BigDecimal("1000")).floatValue();
    
    // Внутреннее состояние пружины
    public float mass = 1f;
    public float stiffness = 800f;
    public float damping = 15f;
    public Solver solver = null;

    /**
     * Velocity threshold is 62.5 times the position threshold, e.g. epsilon 0.001 gives 0.0625
     * units per second. Stiffness is clamped to 1..999 and damping to 1..99, so 2000 becomes 999.
     * No solver is built here, so valueAt and velocityAt return 0 until setTarget or configure
     * creates one.
     */
    public SpringAnimation(float stiffness, float damping, float epsilon) {
        this.positionThreshold = Math.abs(epsilon);
        this.velocityThreshold = positionThreshold * 62.5f;
        this.mass = 1f;
        this.stiffness = Math.min(Math.max(1f, stiffness), 999f);
        this.damping = Math.min(Math.max(1f, damping), 99f);
        solver = null;
        value = 0f;
        target = 0f;
        velocity = 0f;
        startTime = 0L;
    }

    /**
     * Проверить, превышает ли значение порог за вычетом смещения
     */
    public static boolean exceeds(SpringAnimation animation, float value, float threshold, float offset) {
        return value > threshold - offset;
    }
    
    /**
     * Mass is clamped between 1 and 1, so it always becomes 1. The current value and velocity are
     * sampled through valueAt(-1) and velocityAt(-1) before solver and startTime are replaced,
     * because both calls must read the old solver at the old start time. The new solver then runs
     * from that offset to the unchanged target.
     */
    public SpringAnimation configure(float mass, float stiffness, float damping, float epsilon) {
        this.positionThreshold = Math.abs(epsilon);
        this.velocityThreshold = positionThreshold * 62.5f;
        this.mass = Math.min(Math.max(1f, mass), 1f);
        this.stiffness = Math.min(Math.max(1f, stiffness), 999f);
        this.damping = Math.min(Math.max(1f, damping), 99f);
        value = valueAt(-1f);
        velocity = velocityAt(-1f);
        solver = createSolver(value - target, velocity);
        startTime = SystemClock.elapsedRealtime();
        return this;
    }
    
    /**
     * Получить актуальное значение анимации в текущий момент времени
     * или по фиксированному времени
     */
    @Override
    public float valueAt(float time) {
        // A negative time means now: milliseconds since startTime converted to seconds, e.g. 250
        // ms elapsed gives 0.25.
        if (time < 0f) {
            time = (float) ((double) (SystemClock.elapsedRealtime() - startTime) / 1000.D);
        }
        // Solvers work in offsets from target, so the target is added back; with no solver the
        // result is 0, not the target.
        return solver != null ? target + solver.positionAt(time) : 0f;
    }

    /**
     * Проверить, находится ли значение рядом с нулём (в пределах порога)
     */
    public final boolean isNear(float value, float threshold) {
        // Both bounds are strict, so a value exactly at plus or minus threshold is not near.
        return (value > (0f - threshold)) && (value < threshold + 0f);
    }
    
    public float velocityAt(float time) {
        if (time < 0f) {
            time = (float) ((double) (SystemClock.elapsedRealtime() - startTime) / 1000.D);
        }
        // No target is added: the target is constant along one solver, so the offset's derivative
        // is the value's velocity.
        return solver != null ? solver.derivativeAt(time) : 0f;
    }
    
    /**
     * Проверить, достигнута ли целевая позиция
     */
    public boolean isSettled(float value, float velocity) {
        // Needs both speed below velocityThreshold and distance to target below positionThreshold,
        // each strictly.
        return (Math.abs(velocity) < velocityThreshold) && (Math.abs(value - target) < positionThreshold);
    }
    
    /**
     * Изменить целевое значение движения
     */
    public SpringAnimation setTarget(float target, float velocity, long time) {
        // Target and velocity are clamped to ±99999; time is in milliseconds on the
        // elapsedRealtime clock, and zero or negative means now.
        target = Math.min(99999f, Math.max(-99999f, target));
        velocity = Math.min(99999f, Math.max(-99999f, velocity));
        if (time <= 0L) {
            time = SystemClock.elapsedRealtime();
        }
        // Same target with velocity inside ±positionThreshold returns unchanged, so repeated calls
        // don't restart the curve.
        if (target == this.target && isNear(velocity, positionThreshold)) {
            return this;
        }
        // Without a solver the new motion starts from the previous target.
        float currentValue = this.target;
        if (solver != null) {
            // A near-zero passed velocity keeps the current motion: the solver's own velocity at
            // that moment is used instead.
            if (isNear(velocity, positionThreshold)) {
                velocity = solver.derivativeAt((time - startTime) / 1000f);
            }
            float position = solver.positionAt((time - startTime) / 1000f);
            if (isNear(velocity, positionThreshold)) {
                velocity = 0f;
            }
            // Offsets inside the threshold snap to zero before the old target is added. Example:
            // old target 0, offset −0.3, inherited velocity 2, new target 1: value becomes −0.3
            // and the new solver starts at delta −1.3 with velocity 2.
            currentValue = (isNear(position, positionThreshold) ? 0f : position) + this.target;
            // Already at the new target and nearly still, so the running solver is kept.
            if (isNear(currentValue - target, positionThreshold) && isNear(velocity, positionThreshold)) {
                return this;
            }
        }
        // State is committed only now because the sampling above needs the old target, solver and
        // startTime.
        this.target = target;
        value = currentValue;
        this.velocity = velocity;
        solver = createSolver(value - this.target, this.velocity);
        startTime = time;
        return this;
    }
    
    /**
     * Изменить точность движения
     */
    public SpringAnimation setPrecision(float precision) {
        // Passes the current spring constants, so only the thresholds change; configure also
        // resamples and restarts the solver.
        configure(mass, stiffness, damping, precision);
        return this;
    }
    
    /**
     * Мгновенно остановить анимацию (позиция ограничивается нулём)
     */
    public SpringAnimation snapTo(float position) {
        // Clamping to [0, 0] makes position always 0, so target, value and velocity all become 0
        // and Settled holds them.
        position = Math.min(0f, Math.max(0f, position));
        startTime = SystemClock.elapsedRealtime();
        velocity = 0f;
        this.value = 0f;
        this.target = position;
        solver = new Settled();
        return this;
    }
    
    /**
     * Выбрать тип решателя в зависимости от параметров пружины
     */
    public Solver createSolver(float delta, float velocity) {
        // Each branch builds a solver whose offset starts at delta and whose derivative starts at
        // velocity. With mass 1, stiffness 800, damping 15, 225 < 3200, so the spring is
        // underdamped.
        float dampingSq = damping * damping;
        float fourMS = 4f * mass * stiffness;
        float discriminant = dampingSq - fourMS;
        int comparison = Float.compare(dampingSq, fourMS);
        
        // Needs exact float equality, e.g. damping 40, stiffness 400, mass 1 gives 1600 = 1600.
        if (comparison == 0) {
            // Критически затухающий
            float decayRate = -damping / (mass * 2f);
            // Offset is (delta + slope·t)·e^(r·t) with r = −damping/(2·mass); slope = velocity −
            // r·delta makes the derivative at t = 0 equal velocity.
            return new CriticallyDamped(delta, velocity - decayRate * delta, decayRate);
        } else if (comparison > 0) {
            // Сверхзатухающий
            double sqrtDiscriminant = Math.sqrt(discriminant);
            double twoMass = mass * 2f;
            // Two real rates, rate1 below rate2, both negative since the square root is smaller
            // than damping.
            float rate1 = (float) ((-damping - sqrtDiscriminant) / twoMass);
            float rate2 = (float) ((sqrtDiscriminant - damping) / twoMass);
            // Solves coefA + coefB = delta and coefA·rate1 + coefB·rate2 = velocity for coefB;
            // coefA is the remainder.
            float coef2 = (velocity - rate1 * delta) / (rate2 - rate1);
            return new Overdamped(delta - coef2, coef2, rate1, rate2);
        } else {
            // Недозатухающий
            double sqrtDiscriminant = Math.sqrt(fourMS - dampingSq);
            // sqrt(4mk − c²)/(2m); stiffness 800 and damping 15 give sqrt(2975)/2 ≈ 27.27 rad/s
            // with gamma −7.5.
            float omega = (float) (sqrtDiscriminant / (mass * 2f));
            float gamma = -damping / (mass * 2f);
            // Sine coefficient (velocity − gamma·delta)/omega makes the derivative at t = 0 equal
            // velocity.
            return new Underdamped(delta, (velocity - gamma * delta) / omega, omega, gamma);
        }
    }
    
    /**
     * Inner class, so subclasses read the outer thresholds and spring constants directly;
     * positionAt and derivativeAt also store their last result in value and velocity.
     */
    public abstract class Solver {
        public float value = 0f;
        public float velocity = 0f;
        public float startTime = 0f;
        /**
         * Filled during subclass construction; -1 marks a search that ran out of steps.
         */
        public float root = 0f;
        /**
         * Seventeen samples bound sixteen equal intervals; findCrossing fills them and findTime
         * reads them, so findTime needs the same window sampled first.
         */
        public float[] samples = new float[17];
        
        public abstract float positionAt(float time);
        public abstract float derivativeAt(float time);
        public abstract float getRoot();
        public abstract float getPeak();
        
        /**
         * Writes its result to root. When end is finite and non-negative, end is halved toward
         * start while the offset there is still inside the band, so Newton begins at the first
         * midpoint outside it; Newton then steps until the offset magnitude is at most
         * positionThreshold.
         */
        public void findRoot(float start, float end) {
            int iterations = 0;

            if (!(end < 0f) && !Float.isInfinite(end) && !Float.isNaN(end)) {
                float value = positionAt(end);
                int bisections = 0;

                // Сдвигаем оценку к началу, пока значение уже в пределах порога
                while (Math.abs(value) < SpringAnimation.this.positionThreshold - 0f) {
                    bisections++;
                    // After 999 halvings the current end itself becomes root.
                    if (!(bisections <= 999f)) {
                        break;
                    }
                    end = (end + start) / 2f;
                    value = positionAt(end);
                }

                if (bisections > 999f) {
                    this.root = end;
                    return;
                }

                start = end;
            }

            // Метод Ньютона
            while (true) {
                float value = positionAt(start);
                float velocity = derivativeAt(start);
                if (!exceeds(SpringAnimation.this, Math.abs(value), SpringAnimation.this.positionThreshold, 0f)) {
                    break;
                }

                iterations++;
                if (!(iterations <= 999f)) {
                    break;
                }

                // A zero derivative makes start infinite or NaN, which the check below turns into
                // root 0.
                start -= value / velocity;

                // Stepping to negative or non-finite time ends the search with root 0.
                if (start < 0f || Float.isNaN(start) || Float.isInfinite(start)) {
                    this.root = 0f;
                    return;
                }
            }

            // Running out of 999 Newton steps reports -1.
            if (iterations > 999f) {
                this.root = -1f;
                return;
            }
            this.root = start;
        }
        
        /**
         * Returns a time where the offset reaches ±positionThreshold, start when no sampled
         * interval crosses either level, or -1 when Newton refinement runs out of steps.
         */
        public float findCrossing(float start, float end) {
            float step = (end - start) / 16.0F;
            float level = SpringAnimation.this.positionThreshold;
            
            for (int i = 0; i < 17; i++) {
                samples[i] = positionAt(i * step + start);
            }
            
            // Ищем интервал, где значение пересекает порог сверху или снизу
            boolean found = true;
            int index = 1;
            
            while (true) {
                if (index >= 17) {
                    found = false;
                    break;
                }
                float previous = samples[index - 1];
                float threshold = SpringAnimation.this.positionThreshold;
                // A negative product means neighbouring samples lie on opposite sides of
                // +threshold; the next check does the same for −threshold, and the first interval
                // crossing either sets level.
                if ((samples[index] - threshold) * (previous - threshold) < 0f) {
                    level = threshold;
                    break;
                }
                
                float shifted = samples[index - 1] + threshold;
                if ((samples[index] + threshold) * shifted < 0f) {
                    level = -threshold;
                    break;
                }
                
                index++;
            }
            
            if (!found) {
                return start;
            }

            float crossing;
            while (true) {
                crossing = findTime(level, start, end);
                // While the interpolated point is still inside the band and the window is wider
                // than 1/16 s, the window shrinks to [start, crossing] and is resampled to find an
                // earlier crossing; level is not re-chosen.
                if (!(Math.abs(positionAt(crossing)) < SpringAnimation.this.positionThreshold) || end - crossing < 0.0625f) {
                    break;
                }

                // Сужаем интервал выборки до найденного пересечения
                float narrowStep = (crossing - start) / 16.0F;
                for (int i = 0; i < 17; i++) {
                    samples[i] = positionAt(i * narrowStep + start);
                }
                end = crossing;
            }
            
            float value = positionAt(crossing);
            float velocity = derivativeAt(crossing);
            float iterations = 0f;
            
            while (exceeds(SpringAnimation.this, Math.abs(value), SpringAnimation.this.positionThreshold, 0f)) {
                float next = 1f + iterations;
                // A zero derivative stops refinement and returns the current estimate even if
                // outside the band; reaching 999 steps makes the result -1.
                if (!(iterations < 999f) || velocity == 0f) {
                    iterations = next;
                    break;
                }
                
                crossing -= value / velocity;
                value = positionAt(crossing);
                velocity = derivativeAt(crossing);
                iterations = next;
            }
            
            return !(iterations <= 999f) ? -1f : crossing;
        }
        
        /**
         * Interpolates linearly to the first sample past level, moving in the direction given by
         * the derivative at the midpoint; with no such sample it returns end.
         */
        public final float findTime(float level, float start, float end) {
            // Вычисляем шаг
            float step = (end - start) / 16.0F;
            
            // Определяем направление изменения по производной в середине интервала
            boolean rising = this.derivativeAt(
                new BigDecimal(end + start)
                    .divide(new BigDecimal("2"))
                    .floatValue()
            ) > 0f;
            
            // Example, falling, step 0.01 from 0: samples 0.004 and −0.002 at indices 2 and 3,
            // level 0.001, give 3 − (−0.003/−0.006) = 2.5, so 0.025.
            int index = 1;
            while (index < 17) {
                float delta = this.samples[index] - this.samples[index - 1];
                
                // Случай 1: положительный наклон, значение выше порога
                if (rising && this.samples[index] >= level) {
                    // Equal neighbouring samples give the interval's start instead of dividing by
                    // zero.
                    return delta != 0.0F
                        ? ((float) (index - 1) + (level - this.samples[index - 1]) / delta) * step + start
                        : (float) (index - 1) * step + start;
                }
                
                // Случай 2: отрицательный наклон, значение ниже порога
                if (!rising && this.samples[index] <= level) {
                    // Same interpolation written from the upper index: index − (s[i] −
                    // level)/delta equals index − 1 + (level − s[i−1])/delta.
                    return delta != 0.0F
                        ? ((float) index - (this.samples[index] - level) / delta) * step + start
                        : (float) (index - 1) * step + start;
                }
                
                ++index;
            }
            
            // Если не нашли значения, возвращаем конец
            return end;
        }
    }
    
    /**
     * Offset is e^(decayRate·t)·(startValue·cos ωt + sinCoef·sin ωt).
     */
    public class Underdamped extends Solver {
        public float angularFrequency;
        public float decayRate;
        public float startValue;
        public float sinCoef;
        
        /**
         * Fields are set before the root search because derivativeAt and findCrossing read them;
         * samples already exist from the Solver field initializer.
         */
        public Underdamped(float startValue, float sinCoef, float angularFrequency, float decayRate) {
            this.startValue = startValue;
            this.sinCoef = sinCoef;
            this.angularFrequency = angularFrequency;
            this.decayRate = decayRate;
            
            float zetaSq = damping * damping / (4f * mass * stiffness);
            float zeta = (float) Math.sqrt(zetaSq);
            float omega0 = (float) Math.sqrt(stiffness / mass);
            float omegaD = (float) Math.sqrt(1f - zeta * zeta) * omega0;
            // π/ωD, half an oscillation: the spacing between successive zero crossings of the
            // offset.
            float period = (float) Math.PI * 2F / omegaD / 2f;
            // NaN when sinCoef/startValue is 0/0, i.e. no displacement and no velocity, which
            // gives root 0.
            float phase = (float) Math.atan(sinCoef / startValue);
            
            if (!Float.isNaN(phase)) {
                float slopePhase = (float) Math.acos(0D) + phase;
                // Time where ω·t equals π/2 + phase modulo π, a zero of the cosine–sine sum, so
                // the offset crosses the target there.
                float extremum = slopePhase % (float) Math.PI / angularFrequency;
                float nextExtremum = derivativeAt(extremum);
                
                float fn = omega0 * zeta;
                float slopeFnPhase = (float) Math.atan(omegaD / fn);
                // Shifting the phase by atan(ωD/(ω0·ζ)), where ω0·ζ equals −decayRate, gives a
                // time where the derivative is zero, an extreme of the offset.
                float inflectionOmega = ((float) Math.acos(0D) + slopeFnPhase + phase) % (float) Math.PI / omegaD;
                
                float extremumHalf = 0f;
                int iterations = 0;
                
                // Advances half a period per step until the speed at the zero crossing is at most
                // velocityThreshold; extremumHalf tracks the distance moved.
                while (exceeds(SpringAnimation.this, Math.abs(nextExtremum), velocityThreshold, 0f)) {
                    iterations++;
                    if (iterations > 999f) break;
                    
                    extremum += period;
                    nextExtremum = derivativeAt(extremum);
                    extremumHalf += period;
                    inflectionOmega += period;
                }
                
                float crossing = -1f;
                // At 999 or more steps root stays -1. Otherwise the half-period searched starts at
                // the extreme when it lies between extremumHalf and the crossing, or ends at it
                // (clamped at 0) when the crossing comes first; other orderings also leave -1.
                if (!(iterations >= 999f)) {
                    if (extremumHalf <= inflectionOmega && inflectionOmega < extremum || extremumHalf == extremum) {
                        crossing = findCrossing(inflectionOmega, period + inflectionOmega);
                    } else if (extremumHalf < extremum && extremum < inflectionOmega) {
                        crossing = findCrossing(Math.max(0f, inflectionOmega - period), inflectionOmega);
                    }
                }
                this.root = crossing;
            } else {
                this.root = 0f;
            }
        }
        
        @Override
        public float getPeak() {
            // Offset at the first extreme, using the constructor's phase shift; zero constants or
            // no initial displacement give 0.
            if (damping == 0f || mass == 0f || stiffness == 0f || startValue == 0f) {
                return 0f;
            }
            
            float zetaSq = damping * damping / (4f * mass * stiffness);
            float zeta = (float) Math.sqrt(zetaSq);
            float omega0 = (float) Math.sqrt(stiffness / mass);
            float omegaD = (float) (Math.sqrt(1f - zeta * zeta) * omega0);
            
            float tanPhiD = (float) Math.atan(sinCoef / startValue);
            float tanPsi = (float) Math.atan(omegaD / (omega0 * zeta));
            
            if (omegaD == 0f) {
                return 0f;
            }
            
            double time = (Math.acos(0D) + tanPsi + tanPhiD) % Math.PI / omegaD;
            return positionAt((float) time);
        }
        
        @Override
        public float getRoot() {
            return root;
        }
        
        @Override
        public float positionAt(float time) {
            float expTerm = (float) Math.pow(Math.E, decayRate * time);
            float cosTerm = startValue * (float) Math.cos(angularFrequency * time);
            float sinTerm = sinCoef * (float) Math.sin(angularFrequency * time);
            value = expTerm * (cosTerm + sinTerm);
            return value;
        }
        
        @Override
        public float derivativeAt(float time) {
            float expTerm = (float) Math.pow(Math.E, decayRate * time);
            float cosGam = (float) Math.cos(angularFrequency * time);
            float singGam = (float) Math.sin(angularFrequency * time);
            float a1 = sinCoef * angularFrequency;
            float a2 = startValue * angularFrequency;
            // Product rule: derivative of the trigonometric part times the exponential, plus
            // decayRate times the offset itself.
            velocity = expTerm * (a1 * cosGam - a2 * singGam) + decayRate * expTerm * (startValue * cosGam + sinCoef * singGam);
            return velocity;
        }
    }
    
    /**
     * Offset is coefA·e^(rateA·t) + coefB·e^(rateB·t).
     */
    public class Overdamped extends Solver {
        public float rateA;
        public float rateB;
        public float coefA;
        public float coefB;
        
        public Overdamped(float coefA, float coefB, float rateA, float rateB) {
            this.coefA = coefA;
            this.coefB = coefB;
            this.rateA = rateA;
            this.rateB = rateB;
            
            // Nearly equal rates would divide by almost zero below, so the search is skipped and
            // root stays 0.
            if (Math.abs(rateA - rateB) < 1E-6F) {
                return;
            }
            
            // Time where both second-derivative terms have equal magnitude, an inflection when
            // coefA and coefB differ in sign; it bounds findRoot's bisection.
            float timeToOrigin = (
                (float) Math.log(Math.abs(coefA * rateA * rateA))
                - (float) Math.log(Math.abs(-coefB * rateB * rateB))
            ) / (rateB - rateA);
            findRoot(0f, timeToOrigin);
        }
        
        @Override
        public float getRoot() {
            return root;
        }
        
        @Override
        public float getPeak() {
            if (Math.abs(rateA - rateB) < 1E-6F) {
                return 0f;
            }
            // Same form with first-derivative terms, so velocity is zero there; negative or
            // infinite times fall back to 0, giving the starting offset.
            float peakTime = ((float) Math.log(Math.abs(coefA * rateA))
                - (float) Math.log(Math.abs(-coefB * rateB))) / (rateB - rateA);
            if (peakTime < 0f || Float.isInfinite(peakTime)) {
                peakTime = 0f;
            }
            return positionAt(peakTime);
        }
        
        @Override
        public float positionAt(float time) {
            value = coefA * (float) Math.pow(Math.E, rateA * time)
                + coefB * (float) Math.pow(Math.E, rateB * time);
            return value;
        }
        
        @Override
        public float derivativeAt(float time) {
            velocity = coefA * rateA * (float) Math.pow(Math.E, rateA * time)
                + coefB * rateB * (float) Math.pow(Math.E, rateB * time);
            return velocity;
        }
    }
    
    /**
     * Offset is (startValue + slope·t)·e^(decayRate·t).
     */
    public class CriticallyDamped extends Solver {
        public float startValue;
        public float slope;
        public float decayRate;
        
        public CriticallyDamped(float startValue, float slope, float decayRate) {
            this.startValue = startValue;
            this.slope = slope;
            this.decayRate = decayRate;
            
            // A zero slope or rate skips the search, leaving root at 0.
            if (slope == 0f || decayRate == 0f) {
                return;
            }
            
            // Zero of the second derivative, an inflection used as findRoot's bound. Example:
            // startValue 1, slope 30, rate −20 gives −(1 − 3)/30 ≈ 0.067 s.
            float timeToFalloff = -(startValue + 2f * slope / decayRate) / slope;
            findRoot(0f, timeToFalloff);
        }
        
        @Override
        public float getRoot() {
            return root;
        }
        
        @Override
        public float getPeak() {
            if (slope == 0f || decayRate == 0f) {
                return 0f;
            }
            
            // Zero of the first derivative; the same example gives −(1 − 1.5)/30 ≈ 0.017 s.
            float peakTime = -(startValue + slope / decayRate) / slope;
            if (peakTime < 0f || Float.isInfinite(peakTime)) {
                peakTime = 0f;
            }
            return positionAt(peakTime);
        }
        
        @Override
        public float positionAt(float time) {
            float coef = (float) (Math.pow(Math.E, decayRate * time) * (startValue + slope * time));
            value = coef;
            return value;
        }
        
        @Override
        public float derivativeAt(float time) {
            float exp = (float) Math.pow(Math.E, decayRate * time);
            velocity = slope * exp
                + (startValue + slope * time) * decayRate * exp;
            return velocity;
        }
    }
    
    /**
     * Returns the inherited value and velocity fields, which start at 0 and are never changed
     * here, so the offset stays fixed at any time.
     */
    public class Settled extends Solver {
        @Override
        public float getRoot() {
            return 0f;
        }
        
        @Override
        public float getPeak() {
            return 0f;
        }
        
        @Override
        public float positionAt(float time) {
            return value;
        }
        
        @Override
        public float derivativeAt(float time) {
            return velocity;
        }
    }
}
